/*
 * Stand-in for the host IDE's workspace: a folder on disk, set by the system property
 * coder.workspace (default ./workspace). Its files and folders are IFile and IFolder proxies over
 * java.nio that answer only the methods this plug-in and the stand-ins call.
 */
package io.toro.coder.filesystem.resources;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class Workspace {
    private Workspace() {
    }

    public static java.nio.file.Path root() {
        return Paths.get(System.getProperty("coder.workspace", "workspace")).toAbsolutePath();
    }

    public static java.nio.file.Path toDisk(IPath fullPath) {
        return root().resolve(fullPath.makeRelative().toString());
    }

    public static IFile file(IPath fullPath) {
        return (IFile) resource(fullPath, IFile.class);
    }

    public static IFolder folder(IPath fullPath) {
        return (IFolder) resource(fullPath, IFolder.class);
    }

    /**
     * The folder or file at a workspace path, by what is on disk.
     */
    public static IResource resource(IPath fullPath) {
        return Files.isDirectory(toDisk(fullPath)) ? folder(fullPath) : file(fullPath);
    }

    private static IResource resource(IPath path, Class<? extends IResource> kind) {
        IPath fullPath = Path.ROOT.append(path);
        java.nio.file.Path disk = toDisk(fullPath);
        return (IResource) Proxy.newProxyInstance(Workspace.class.getClassLoader(), new Class<?>[] { kind },
            (proxy, method, args) -> {
                switch (method.getName()) {
                case "getFullPath":
                    return fullPath;
                case "getLocation":
                    return new Path(disk.toString());
                case "getName":
                    return fullPath.lastSegment();
                case "getFileExtension":
                    return fullPath.getFileExtension();
                case "exists":
                    return kind == IFile.class ? Files.isRegularFile(disk) : Files.isDirectory(disk);
                case "getType":
                    return kind == IFile.class ? IResource.FILE : IResource.FOLDER;
                case "getParent":
                    return folder(fullPath.removeLastSegments(1));
                case "getContents":
                    // A missing file raises an UndeclaredThrowableException around the IOException
                    // here, not the CoreException that Eclipse's IFile.getContents throws.
                    return Files.newInputStream(disk);
                case "getCharset":
                    // Always UTF-8, unlike Eclipse, which derives a file's charset from file,
                    // project and workspace encoding settings.
                    return "UTF-8";
                case "getModificationStamp":
                    // A last-modified time in milliseconds, whereas Eclipse's modification stamp
                    // is a change counter unrelated to the local time stamp.
                    return Files.exists(disk) ? Files.getLastModifiedTime(disk).toMillis() : IResource.NULL_STAMP;
                case "members":
                    try (Stream<java.nio.file.Path> children = Files.list(disk)) {
                        return children.sorted().map(child -> resource(fullPath.append(child.getFileName().toString())))
                            .toArray(IResource[]::new);
                    }
                case "getAdapter":
                    return null;
                case "hashCode":
                    return fullPath.hashCode();
                case "equals":
                    return args[0] instanceof IResource && kind.isInstance(args[0])
                        && fullPath.equals(((IResource) args[0]).getFullPath());
                case "toString":
                    return fullPath.toString();
                default:
                    throw new UnsupportedOperationException(method.getName() + " of the workspace stand-in");
                }
            });
    }

    public static void write(IFile file, String content) throws IOException {
        Files.createDirectories(toDisk(file.getFullPath()).getParent());
        Files.writeString(toDisk(file.getFullPath()), content);
    }
}
