/*
 * Stand-in for the host IDE's @Messages active annotation, which marks a class of message
 * accessors; the accessors here are written by hand, so it only marks.
 */
package io.toro.coder.xtend.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Messages {
}
