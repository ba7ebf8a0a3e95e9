/*
 * Receives copy progress percentages and may expose a Swing progress bar.
 */
package com.selnelix.eldedon.util;

import javax.swing.JProgressBar;

public interface CopyListener {

    public void progress(int value);
    public JProgressBar getProgressBar();
}
