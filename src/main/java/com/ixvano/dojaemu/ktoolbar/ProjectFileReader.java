/*
 * Loads a project's ADF, SDF and setting file and hands them to the owning MainWindow. read
 * records the project home on the window and then delegates to readProject, which resolves the
 * three paths through the window, clears its output text and prints progress or errors to the
 * console streams. Any read error returns false before the window receives anything.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProjectFileReader {

  private MainWindow parent;

  public ProjectFileReader(MainWindow parent) {
    this.parent = parent;
  }

  public boolean read(String projectHome, String projectName) {
    parent.setProjectHome(projectHome);
    return readProject(projectHome, projectName);
  }

  public boolean readProject(String projectHome, String projectName) {
    // file路径
    File adfFile = new File(parent.getJamPath(projectName));
    File settingFile = new File(parent.getProjectSettingPath(projectName));
    File sdfFile = new File(parent.getSdfPath(projectName));

    parent.clearOutputText();
    System.out.println(Resource.format("READING_PROJECT", projectName));

    ADF adf;
    // FileNotFoundException must be caught before IOException, its superclass; a missing ADF is
    // therefore reported separately from other read failures.
    try {
      adf = new ADF(adfFile);
    } catch(FileNotFoundException e) {
      System.err.println(Resource.format("NOT_FOUND_ERR", adfFile.getPath()));
      return false;
    } catch(IOException e) {
      System.err.println(Resource.format("READ_ERR", adfFile.getPath()));
      return false;
    }

    SDF sdf;
    try {
      sdf = new SDF(sdfFile);
      sdf.parseSDF(adf);
    } catch(FileNotFoundException e) {
      // A missing SDF is not fatal: an empty one gets Sts "0" and the ADF's PackageURL, then is
      // parsed against the ADF like a loaded one.
      sdf = new SDF();
      sdf.setProperty("Sts", "0");
      sdf.setProperty("PackageURL", adf.getProperty("PackageURL"));
      sdf.parseSDF(adf);
    } catch(IOException e) {
      System.err.println(Resource.format("READ_ERR", sdfFile.getPath()));
      return false;
    }

    Setting setting;
    try {
      setting = new Setting(settingFile);
    } catch(FileNotFoundException e) {
      // A missing setting file likewise falls back to an empty adfUrl and launch type "0".
      setting = new Setting();
      setting.setProperty("adfUrl", "");
      setting.setProperty("launchType", String.valueOf(0));
    } catch(IOException e) {
      System.err.println(Resource.format("READ_ERR", settingFile.getPath()));
      return false;
    }

    // Only reached when all three loads succeeded, so the window never gets a partial project.
    parent.setProjectSetting(setting);
    parent.setProject(projectName, adf, sdf);
    System.out.println(Resource.format("FINISH_READ_PROJECT", projectName));
    return true;
  }
}
