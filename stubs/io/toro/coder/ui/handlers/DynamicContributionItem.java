/*
 * Stand-in for the host IDE's DynamicContributionItem: menu items made each time the menu shows,
 * one per value of a command parameter, as the command's parameter values give them.
 */
package io.toro.coder.ui.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public abstract class DynamicContributionItem extends CompoundContributionItem implements IWorkbenchContribution {
    private final String commandId;
    private final String parameterId;
    private IServiceLocator serviceLocator;

    protected DynamicContributionItem(String commandId, String parameterId) {
        this.commandId = commandId;
        this.parameterId = parameterId;
    }

    @Override
    public void initialize(IServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    protected IServiceLocator getServiceLocator() {
        return serviceLocator;
    }

    protected abstract void makeContributions(List<IContributionItem> contribItems, Map<Object, Object> paramValues);

    @Override
    @SuppressWarnings("unchecked")
    protected IContributionItem[] getContributionItems() {
        List<IContributionItem> items = new ArrayList<>();
        try {
            ICommandService commandService = serviceLocator.getService(ICommandService.class);
            makeContributions(items, commandService.getCommand(commandId).getParameter(parameterId)
                .getValues().getParameterValues());
        } catch (NotDefinedException | ParameterValuesException e) {
            throw new IllegalStateException(e);
        }
        return items.toArray(new IContributionItem[0]);
    }
}
