/*
 * Builds push menu items for the ConvertToGloopObject command, one for each label/type pair in
 * paramValues except the "model" type. It works like the add-property items but runs a different
 * command and uses the bare label. Each item shows the icon for its type and passes the type as
 * its only parameter. Items follow the map's iteration order.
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

public class ConvertToFlatFilePropertyContribItem extends DynamicContributionItem {
    public ConvertToFlatFilePropertyContribItem() {
        // The second argument is the AddGloopObject type parameter id, the same key the items
        // below use for their parameter.
        super("io.toro.coder.gloop.ui.commands.ConvertToGloopObject", "io.toro.coder.gloop.ui.commands.AddGloopObject.type");
    }

    @Override
    protected void makeContributions(List<IContributionItem> contribItems, Map<Object, Object> paramValues) {
        paramValues.forEach((label, param) -> {
            // The "model" type gets no menu item.
            if ("model".equals(param)) {
                return;
            }

            CommandContributionItemParameter contribParam =
                    new CommandContributionItemParameter(getServiceLocator(), "", "io.toro.coder.gloop.ui.commands.ConvertToGloopObject",
                            CommandContributionItem.STYLE_PUSH);

            // The cast requires every value to be a String; any other value throws
            // ClassCastException.
            contribParam.icon = GloopUIPlugin.getObjectTypeImageDescriptor((String) param);

            // Concatenation turns the key into text without the "Add " prefix, so "Integer" stays
            // "Integer" and a null key becomes "null".
            contribParam.label = label + "";
            contribParam.tooltip = contribParam.label;

            // The type travels under the AddGloopObject parameter id, matching the constructor's
            // second argument.
            contribParam.parameters = Collections.singletonMap("io.toro.coder.gloop.ui.commands.AddGloopObject.type", param);

            CommandContributionItem contrib = new CommandContributionItem(contribParam);
            contrib.setVisible(true);
            contribItems.add(contrib);
        });
    }
}
