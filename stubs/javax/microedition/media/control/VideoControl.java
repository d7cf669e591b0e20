// Stand-in for the phone's javax.microedition.media.control.VideoControl, which MicroEmulator's
// MIDP library lacks: only the type, for the field that GameLoop declares.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {
}
