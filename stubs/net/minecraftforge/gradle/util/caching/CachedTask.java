// Stand-in for ForgeGradle's CachedTask, which no registry serves: a plain Gradle task to extend.
package net.minecraftforge.gradle.util.caching;

import org.gradle.api.DefaultTask;

/**
 * A plain Gradle task for the project's tasks to extend.
 */
public abstract class CachedTask extends DefaultTask {
}
