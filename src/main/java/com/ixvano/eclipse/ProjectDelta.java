/*
 * Pairs an Eclipse IProject with an IResourceDelta so the two travel as one value; both are set
 * once in the constructor and are read back only through the getters.
 */
package com.ixvano.eclipse;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;

/**
 * プロジェクトビルドDelta拡張クラスです。<br>
 * <br>
 * プロジェクトとDeltaを管理するクラスです。<br>
 * 
 */
public class ProjectDelta {

    /** プロジェクト */
    private IProject project = null;
    
    /** ビルドDelta */
    private IResourceDelta delta = null;

    /**
     * コンストラクタ。<br>
     * 
     */
    public ProjectDelta(IProject project, IResourceDelta delta) {
        this.project = project;
        this.delta = delta;
    }

    /**
     * プロジェクトを取得します。<br>
     * 
     */
    public IProject getProject() {
        return project;
    }

    /**
     * ビルドDeltaを取得します。<br>
     * 
     */
    public IResourceDelta getDelta() {
        return delta;
    }
}
