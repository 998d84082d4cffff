package app.slider.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A step ball: done steps are activated and the current one selected, so a state-list tint tells
 * the three apart.
 */
public class StatusImageView extends AppCompatImageView {

    public enum Status {
        done,
        current,
        inactive
    }

    public StatusImageView(Context context) {
        super(context);
    }

    public void setStatus(Status status) {
        setActivated(status == Status.done);
        setSelected(status == Status.current);
    }
}
