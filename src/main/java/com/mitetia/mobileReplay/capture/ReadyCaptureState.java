package com.mitetia.mobileReplay.capture;

/**
 * Implementation of the Ready state.
 * <pre>
 * Transitions:
 *     <i>onReady</i>
 *     to <i>Recording</i>
 *
 *     <i>DetachActivity</i>
 *     to <i>Detached</i>
 *</pre>
 */
public class ReadyCaptureState extends NoOpCaptureListener {

    @Override
    public void onReady(CaptureContext context, CaptureController controller) {
        // The state is swapped before startRecording, so calls made during startRecording already
        // see RecordingState.
        context.setCaptureState(new RecordingState());
        controller.startRecording();
    }

    @Override
    public void detachActivity(CaptureContext context) {
        context.setCaptureState(new DetachedState());
    }
}
