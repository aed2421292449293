/*
 * Stand-in for SwingX's HighlighterPipeline, which no served SwingX build holds. It hands on to
 * SwingX 0.9.1's CompoundHighlighter, which chains the highlighters added to it.
 */
package org.jdesktop.swingx.decorator;

public class HighlighterPipeline extends CompoundHighlighter {

    public HighlighterPipeline() {
        super();
    }
}
