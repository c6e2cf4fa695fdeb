// Stand-in for ForgeGradle's DelayedFile, which no registry serves: a path resolved when asked for.
package net.minecraftforge.gradle.util.delayed;

import java.io.File;

import org.gradle.api.Project;

/**
 * A path that is resolved against its project only when the file is asked for.
 */
public class DelayedFile {
  private final Project project;
  private final String path;

  /**
   * @param project the project the path is resolved against
   * @param path the path, relative to the project directory or absolute
   */
  public DelayedFile(Project project, String path) {
    this.project = project;
    this.path = path;
  }

  /** @return the file the path names now */
  public File call() {
    return project.file(path);
  }
}
