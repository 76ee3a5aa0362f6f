/*
 * Part of the start, a plain stand-in of the IDE that loads this plug-in: the site of an editor
 * and the services it asks for. The two Gloop commands are defined with their handlers, and the
 * plug-in's two menu contributions are put into the editor's registered context menu.
 */
package io.toro.coder.start;

import io.toro.coder.gloop.flatfile.ui.property.AddFlatFilePropertyContribItem;
import io.toro.coder.gloop.flatfile.ui.property.ConvertToFlatFilePropertyContribItem;
import io.toro.coder.gloop.ui.handlers.AddGloopObjectParameterValues;
import io.toro.coder.gloop.ui.handlers.GloopObjectHandler;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.services.IWorkbenchLocationService;

public class HostSite {
    public static final String ADD_COMMAND = "io.toro.coder.gloop.ui.commands.AddGloopObject";
    public static final String CONVERT_COMMAND = "io.toro.coder.gloop.ui.commands.ConvertToGloopObject";

    private final Shell shell;
    private final IWorkbenchPart part;
    private final CommandManager commandManager = new CommandManager();
    private final IEditorSite site;
    private ISelectionProvider selectionProvider;

    public HostSite(Shell shell, IWorkbenchPart part) {
        this.shell = shell;
        this.part = part;
        Category category = commandManager.getCategory("io.toro.coder.gloop.ui.category");
        category.define("Gloop", null);
        IParameter type = new IParameter() {
            @Override
            public String getId() {
                return GloopObjectHandler.TYPE_PARAMETER;
            }

            @Override
            public String getName() {
                return "Type";
            }

            @Override
            public IParameterValues getValues() {
                return new AddGloopObjectParameterValues();
            }

            @Override
            public boolean isOptional() {
                return false;
            }
        };
        define(ADD_COMMAND, "Add Gloop Object", category, type, false);
        define(CONVERT_COMMAND, "Convert To Gloop Object", category, type, true);
        // Unlike a real Eclipse editor site, registerContextMenu does not take contributions from
        // plug-in extensions; it inserts the two items itself through contribute. Any IEditorSite
        // method not in this map answers null, false or 0.
        site = standIn(IEditorSite.class, Map.of(
            "getShell", args -> shell,
            "getPart", args -> part,
            "getId", args -> part.getClass().getName(),
            "getSelectionProvider", args -> selectionProvider,
            "setSelectionProvider", args -> selectionProvider = (ISelectionProvider) args[0],
            "registerContextMenu", args -> contribute((MenuManager) args[args.length - 2]),
            "getService", args -> getService((Class<?>) args[0]),
            "hasService", args -> getService((Class<?>) args[0]) != null));
    }

    public IEditorSite getSite() {
        return site;
    }

    private void define(String id, String name, Category category, IParameter type, boolean convert) {
        Command command = commandManager.getCommand(id);
        command.define(name, null, category, new IParameter[] { type });
        command.setHandler(new GloopObjectHandler(convert));
    }

    private Object contribute(MenuManager menuManager) {
        AddFlatFilePropertyContribItem add = new AddFlatFilePropertyContribItem();
        add.initialize(site);
        ConvertToFlatFilePropertyContribItem convert = new ConvertToFlatFilePropertyContribItem();
        convert.initialize(site);
        MenuManager convertMenu = new MenuManager("Convert To");
        convertMenu.add(convert);
        menuManager.insertAfter("gloopModelViewer.edit", convertMenu);
        menuManager.insertAfter("gloopModelViewer.edit", add);
        return null;
    }

    private Object getService(Class<?> service) {
        if (service == ICommandService.class) {
            return standIn(ICommandService.class, Map.of("getCommand", args -> commandManager.getCommand((String) args[0])));
        } else if (service == IHandlerService.class) {
            return standIn(IHandlerService.class, Map.of("executeCommand", args -> {
                EvaluationContext context = new EvaluationContext(null, part);
                context.addVariable(ISources.ACTIVE_PART_NAME, part);
                return ((ParameterizedCommand) args[0]).executeWithChecks((Event) args[1], context);
            }));
        } else if (service == IWorkbenchLocationService.class) {
            IWorkbench workbench = standIn(IWorkbench.class, Map.of("getDisplay", args -> shell.getDisplay()));
            return standIn(IWorkbenchLocationService.class, Map.of("getWorkbench", args -> workbench));
        }
        // Any other service class gives a proxy whose methods do nothing, not null as Eclipse's
        // service lookup gives for a missing service, so hasService is true for every class.
        return standIn(service, Map.of());
    }

    /**
     * An object of the interface that answers the given methods and gives nothing, false or 0 for
     * the others.
     */
    @SuppressWarnings("unchecked")
    static <T> T standIn(Class<T> type, Map<String, Answer> answers) {
        return (T) Proxy.newProxyInstance(HostSite.class.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> {
                if (answers.containsKey(method.getName())) {
                    return answers.get(method.getName()).answer(args);
                } else if (method.getName().equals("equals")) {
                    return proxy == args[0];
                } else if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                } else if (method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                    return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
                }
                return null;
            });
    }

    interface Answer {
        Object answer(Object[] args) throws Exception;
    }
}
