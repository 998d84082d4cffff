/*
 * One measured value with its display text, colour, time, average and trend. isValid starts true
 * and has no setter in this class.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import java.util.Date;

public class ApiValue {
	public Long id;
	public Float value;
	public String messageFormatted;
	public HslColor color;
	public Date valueTime;
	public DataType dataType;
	public Float averageValue;
	public Float trend;
	private SlugMessage exclusionReason;
	private boolean isValid = true;


	public boolean isValid() { return isValid; }

}
