/*
 * Holds one product recommendation with its action, its recommended and done values, its status
 * and its dates, plus the date text shown for it.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iwc.icare.R;

import app.region.DateFormats;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

import java.util.Date;

public class Recommendation {

    public enum Status {
        waiting, ok, cancel
	}

    public long id;
    public Product product;
    public ActionType actionType;
	public Double valueRecommendation;
    public Double valueDone;
    public Status status;
    public Date creationDate;
    public Date dateRecommendation;
    public Date dateDone;
    public Date updatedAt;
    public String descriptionFormatted;
    public String messageFormatted;

    /**
     * Matches on id, updatedAt and status, so a later update of the same recommendation is
     * unequal. updatedAt must be non-null on this side.
     */
    @Override
    public boolean equals(@Nullable final Object obj) {
        if (obj instanceof Recommendation) {
            final Recommendation other = (Recommendation) obj;
            return this.id == other.id
                    && this.updatedAt.equals(other.updatedAt)
                    && this.status == other.status;
        } else {
            return false;
        }
    }

    /**
     * Formats updatedAt, not dateDone. When the status is ok, the date goes into the done-at
     * sentence; otherwise it is shown on its own.
     */
    public String getFormattedDate(Context context) {
        final String formattedAt;
        if (this.isActionDone()) {
            formattedAt = context.getString(R.string.recommendations_doneAt, DateFormats.getFormat().format(this.updatedAt));
        } else {
            formattedAt = DateFormats.getFormat().format(this.updatedAt);
        }
        return formattedAt;
    }
    public boolean isActionDone() {
        return this.status == Status.ok;
    }
}
