/*
 * Tests the patching task by building a throwaway Gradle project in a temporary folder, writing a
 * moves file and two input files, wiring them to the task through delayed paths, and running the
 * task's actions directly. One test checks how the moves are applied, and the other checks failure
 * on a bad moves line.
 */
package com.destroystokyo.papergradle.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraftforge.gradle.util.delayed.DelayedFile;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskPatchSrgTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Makes the task in a new project, writes its files, and runs its actions as Gradle does. */
  private Project run(String moves) throws IOException {
    Project project = ProjectBuilder.builder().withProjectDir(tmp.getRoot()).build();
    write(project, "moves.srg", moves);
    write(project, "a.java", "int a = b;\nx.y(a);\n");
    write(project, "b.java", "a b ab\n");
    TaskPatchSrg task = project.getTasks().create("patchSrg", TaskPatchSrg.class);
    task.setInputMoves(new DelayedFile(project, "moves.srg"));
    task.setInputOutput(ImmutableMap.of(
        new DelayedFile(project, "a.java"), new DelayedFile(project, "a.out"),
        new DelayedFile(project, "b.java"), new DelayedFile(project, "b.out")));
    // Each action gets the task itself, so no outputs exist until this loop runs.
    task.getActions().forEach(action -> action.execute(task));
    return project;
  }

  private static void write(Project project, String name, String text) throws IOException {
    Files.write(project.file(name).toPath(), text.getBytes("UTF-8"));
  }

  private static void assertLines(Project project, String name, String... lines) throws IOException {
    assertEquals(Arrays.asList(lines), Files.readAllLines(project.file(name).toPath()));
  }

  @Test
  public void appliesMovesInFileOrderToEveryInputFile() throws IOException {
    // The moves chain, so "a" becomes "c" and then "d". "ab" becoming "db" shows that matches are
    // replaced inside longer tokens too.
    Project project = run("FD: a c\nMD: c ; d\nMD: x.y ; z.w\n");
    assertLines(project, "a.out", "int d = b;", "z.w(d);");
    assertLines(project, "b.out", "d b db");
  }

  @Test
  public void blankMovesLineFailsBeforeAnyOutput() throws IOException {
    try {
      // The empty second line has no prefix, so it is rejected with an empty remainder in the
      // message.
      run("FD: a c\n\n");
      fail();
    } catch (IllegalStateException e) {
      assertEquals("Cannot handle line: ", e.getMessage());
    }
    // Neither output exists, so all moves lines are checked before any file is written.
    assertFalse(new File(tmp.getRoot(), "a.out").exists());
    assertFalse(new File(tmp.getRoot(), "b.out").exists());
  }
}
