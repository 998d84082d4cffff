/*
 * Plain data holder summarising one pool entry: id, name, city, temperature and state values,
 * weather, action count and alert flags. Boxed nullable fields let an absent value differ from
 * false or zero.
 */
package fr.garbelix.ico.icomanager.models.ws.pool;

import androidx.annotation.Nullable;

import fr.garbelix.ico.icomanager.legacy.apiModel.ApiValue;

import java.util.Date;

public class CoverflowItem {

    @Nullable
    public Boolean cnxPb;

    @Nullable
    public Boolean batteryLow;

    @Nullable
    public Date refreshDate;

    public String city;
    public String name;
    public int id;

    @Nullable
    public ApiValue temperature;

    @Nullable
    public ApiValue state;

    @Nullable
    public LocalWeather weather;

    @Nullable
    public Integer numActions;
}
