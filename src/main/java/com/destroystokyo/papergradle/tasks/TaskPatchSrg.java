/*
 * Reads a moves file of "FD: " and "MD: " entries into ordered text replacement pairs, then
 * rewrites each input file line by line into its mapped output file, applying every pair to each
 * line. Delayed paths resolve only when the getters run inside the task action.
 */
package com.destroystokyo.papergradle.tasks;

import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraftforge.gradle.util.caching.CachedTask;
import net.minecraftforge.gradle.util.delayed.DelayedFile;

import org.gradle.api.tasks.TaskAction;
import org.gradle.internal.Pair;

/**
 * Applies the replacements listed in the moves file to each input file.
 */
public class TaskPatchSrg extends CachedTask {
  private Map<DelayedFile, DelayedFile> inputOutput;
  private DelayedFile inputMoves;

  @TaskAction
  public void doStuff() throws IOException {
    File moves = getInputMoves();
    List<String> lines = Files.readAllLines(moves.toPath());
    // A blank or unrecognised line throws here, before any output file is opened.
    List<Pair<String, String>> replacements =
      lines.stream().map(TaskPatchSrg::getReplacement).collect(Collectors.toList());
    for (Map.Entry<File, File> entry : getInputOutput().entrySet()) {
      // The output is truncated before the input is opened, so a missing input still leaves an
      // emptied output.
      try (BufferedWriter out = new BufferedWriter(new FileWriter(entry.getValue()))) {
        try (BufferedReader in = new BufferedReader(new FileReader(entry.getKey()))) {
          String line;
          while ((line = in.readLine()) != null) {
            String newLine = line;
            // Pairs apply in moves-file order, so a later pair can match text an earlier one
            // produced: "a"→"b" then "b"→"c" turns "a" into "c".
            for (Pair<String, String> replacement : replacements) {
              newLine = newLine.replace(replacement.getLeft(), replacement.getRight());
            }
            out.append(newLine).append(System.lineSeparator());
          }
        }
      }
    }
  }

  /** @return Input output mappings that should be patched */
  public Map<File, File> getInputOutput() {
    // Throws IllegalStateException if two keys resolve to the same file.
    return inputOutput.entrySet().stream()
      .collect(Collectors.toMap(e -> e.getKey().call(), e -> e.getValue().call()));
  }

  public void setInputOutput(Map<DelayedFile, DelayedFile> inputOutput) {
    this.inputOutput = inputOutput;
  }

  /** @return Srg mappings */
  public File getInputMoves() {
    return inputMoves.call();
  }

  public void setInputMoves(DelayedFile inputMoves) {
    this.inputMoves = inputMoves;
  }

  /** Converts a line in the srg file to a replacement */
  private static Pair<String, String> getReplacement(String line) {
    if (line.startsWith("FD: ")) {
      // "FD: a/b c/d" yields ("a/b", "c/d"); extra tokens are ignored, fewer than two throw.
      List<String> l = Splitter.on(' ').splitToList(line.substring(4));
      return Pair.of(l.get(0), l.get(1));
    } else if (line.startsWith("MD: ")) {
      // "MD: x ; y" yields ("x", "y") after trimming.
      List<String> l = Splitter.on(';').splitToList(line.substring(4));
      return Pair.of(l.get(0).trim(), l.get(1).trim());
    } else {
      throw new IllegalStateException("Cannot handle line: " + line);
    }
  }
}
