/*
 * Builds push menu items for the AddGloopObject command, one for each label/type pair in
 * paramValues except the "model" type. The superclass receives the command id and its type
 * parameter id. Each item runs the command with its own type value and shows the icon for that
 * type. Items are appended in the map's iteration order.
 */
package io.toro.coder.gloop.flatfile.ui.property;

import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.handlers.DynamicContributionItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class AddFlatFilePropertyContribItem extends DynamicContributionItem {
    public AddFlatFilePropertyContribItem() {
        super("io.toro.coder.gloop.ui.commands.AddGloopObject", "io.toro.coder.gloop.ui.commands.AddGloopObject.type");
    }

    @Override
    protected void makeContributions(List<IContributionItem> contribItems, Map<Object, Object> paramValues) {
        paramValues.forEach((label, param) -> {
            // The "model" type gets no menu item.
            if ("model".equals(param)) {
                return;
            }

            // The item id is an empty string; each item is told apart only by its parameter.
            CommandContributionItemParameter contribParam =
                    new CommandContributionItemParameter(getServiceLocator(), "", "io.toro.coder.gloop.ui.commands.AddGloopObject",
                            CommandContributionItem.STYLE_PUSH);

            // The cast requires every value to be a String; any other value throws
            // ClassCastException.
            contribParam.icon = GloopUIPlugin.getObjectTypeImageDescriptor((String) param);

            // For example the label "String" becomes "Add String", which also serves as the
            // tooltip.
            contribParam.label = "Add " + label;
            contribParam.tooltip = contribParam.label;

            // The item's only command parameter carries the type, keyed by the same parameter id
            // given to the superclass.
            contribParam.parameters = Collections.singletonMap("io.toro.coder.gloop.ui.commands.AddGloopObject.type", param);

            CommandContributionItem contrib = new CommandContributionItem(contribParam);
            contrib.setVisible(true);
            contribItems.add(contrib);
        });
    }
}
