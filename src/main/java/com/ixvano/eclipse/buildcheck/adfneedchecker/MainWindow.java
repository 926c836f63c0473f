/*
 * Holds the check setting, project name and working directory given at construction and builds
 * paths under that directory from them.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.io.File;

/**
 * メインのウィンドウ
 *
 */
public class MainWindow {
  private int checkstate;
  private String projectName;
  private File workingDir;

  public MainWindow(int checkSetting, String project, File dir) {
    checkstate = checkSetting;
    projectName = project;
    this.workingDir = dir;
  }

  int getCheckSetting() {
    return checkstate;
  }

  String getProjectName() {
    return projectName;
  }

  /**
   * Uses the stored project name twice, so dir /ws and project App give /ws/App/App.
   */
  String getSdfPath(String projectName) {
      return workingDir + File.separator + this.projectName + File.separator + this.projectName;
  }

  String getProjectHome() {
      return workingDir + File.separator;
  }
}
