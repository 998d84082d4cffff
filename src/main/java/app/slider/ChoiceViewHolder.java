/*
 * Holds one row of a RecyclerView choice list that shows a checkable text line in either single-
 * or multi-choice style. create inflates the row and bind fills it.
 */
package app.slider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iwc.icare.R;

public class ChoiceViewHolder extends RecyclerView.ViewHolder {
    public final CheckedTextView textView;

    public ChoiceViewHolder(@NonNull View itemView) {
        super(itemView);
        // Both inflated layouts are expected to hold a CheckedTextView with the platform id text1.
        // If one does not, textView is null and bind fails.
        this.textView = itemView.findViewById(android.R.id.text1);
    }

    public static ChoiceViewHolder create(ViewGroup parent, LayoutInflater inflater, boolean isSingleChoice) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
        View view = inflater.inflate(isSingleChoice
                        ? R.layout.select_dialog_singlechoice_material
                        : R.layout.select_dialog_multichoice_material,
                parent, false);
        return new ChoiceViewHolder(view);
    }

    /**
     * The listener goes on the whole row, so a tap anywhere reaches the caller's handler. The
     * check mark changes only through bind.
     */
    public void bind(String text, boolean isChecked, View.OnClickListener listener) {
        textView.setText(text);
        itemView.setOnClickListener(listener);
        textView.setChecked(isChecked);
    }
}
