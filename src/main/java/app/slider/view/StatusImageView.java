package app.slider.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.iwc.icare.R;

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
        setImageResource(R.drawable.ic_gball);
        setImageTintList(ContextCompat.getColorStateList(context, R.color.gball_tint));
    }

    public void setStatus(Status status) {
        setActivated(status == Status.done);
        setSelected(status == Status.current);
    }
}
