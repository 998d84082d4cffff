/*
 * Data holder for a pool dashboard snapshot: state, measured values, action count, reports and
 * weather. The update date and reports are private and read only through their getters.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import androidx.annotation.Nullable;

import fr.garbelix.ico.icomanager.models.ws.pool.LocalWeather;
import fr.garbelix.ico.icomanager.models.ws.pool.Report;

import java.util.ArrayList;
import java.util.Date;

public class Dashboard {
	public String poolState;

	public ApiValue temperature;
	public ApiValue ph;
	public ApiValue orp;
	public ApiValue salt;
	public ApiValue freeChlore;

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	private Date lastUpdateDate;

	public int nbActions;

	private ArrayList<Report> reports;

	/**
	 * May be absent, so readers must check for null.
	 */
	@Nullable
	public LocalWeather weather;

	public ArrayList<Report> getReports() { return reports; }

	public ApiValue lsi;
	public ApiValue tds;
	public ApiValue battery;
	public ApiValue rssi;
	public ApiValue optimisation;
	public ApiValue pictoMeteo;
	public ApiValue computedState;
}
