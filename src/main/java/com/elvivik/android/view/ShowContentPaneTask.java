package com.elvivik.android.view;

/**
 * A runnable task for showing the content pane after the slider has been locked.
 */
class ShowContentPaneTask implements Runnable {

    /**
     * The slider view.
     */
    private final DualSlider slider;

    /**
     * Constructor of the content pane task.
     *
     * @param slider
     *            the slider view that is showing the content pane
     */
    ShowContentPaneTask(DualSlider slider) {
        this.slider = slider;
    }

    /**
     * Animate the content pane into view.
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Goes through the public method, which does nothing while the content pane already shows,
        // so a run at that point changes nothing.
        slider.animateShowContentPane();
    }
}
