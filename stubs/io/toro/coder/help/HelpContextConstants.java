/*
 * Stand-in for the host IDE's marker of a class of help context ids.
 */
package io.toro.coder.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface HelpContextConstants {
    String pluginId();
}
