/*
 * Checks Measurement conversions for each unit enum: a value taken to the enum's base unit, one
 * taken from it, and a value formatted with its label. The three private helpers unwrap
 * Measurement so that each assertion compares a Float or a String. Config pins the locale to
 * en-US, which fixes the point as decimal mark and the comma as grouping mark in every expected
 * text. Each enum's default is its base unit, and each test asserts that first.
 */
package app.pool.units

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The conversions and formats every measured parameter rests on: for each unit enum a value taken
 * to the base unit (Measurement.toBase), one taken from it (Measurement.fromBase) and one value
 * formatted with its label. Robolectric, because labels and number formats read the resources and
 * the locale through IcoApplication.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class UnitsTest {

    /**
     * The bounds match what Measurement's methods require: an enum that is also a UnitType of
     * itself.
     */
    private fun <U> toBase(value: Number, unit: U): Float where U : Enum<U>, U : UnitType<U> =
        Measurement.toBase(value, unit).value

    private fun <U> fromBase(value: Number, unit: U): Float where U : Enum<U>, U : UnitType<U> =
        Measurement.fromBase(value, unit).value

    private fun <U> format(value: Number, unit: U): String where U : Enum<U>, U : UnitType<U> =
        Measurement(value, unit).formatWithLabel()

    @Test
    fun temperature() {
        assertEquals(TemperatureUnit.CELSIUS, TemperatureUnit.FAHRENHEIT.default)
        // (77 − 32) × 5/9 = 25.
        assertEquals(25f, toBase(77, TemperatureUnit.FAHRENHEIT), 1e-4f)
        assertEquals(77f, fromBase(25, TemperatureUnit.FAHRENHEIT), 1e-4f)
        // Celsius is formatted with one decimal.
        assertEquals("25.0 °C", format(25, TemperatureUnit.CELSIUS))
    }

    @Test
    fun salinity() {
        assertEquals(SalinityUnit.PART_PER_MILLION, SalinityUnit.GRAM_PER_LITER.default)
        // 2.5 g/L × 1000 = 2500 ppm. The 1e-2 tolerance covers float rounding.
        assertEquals(2500f, toBase(2.5f, SalinityUnit.GRAM_PER_LITER), 1e-2f)
        assertEquals(3f, fromBase(3000, SalinityUnit.GRAM_PER_LITER), 1e-5f)
        // mg/L and ppm share the scale, so the result is exact with zero tolerance.
        assertEquals(3000f, fromBase(3000, SalinityUnit.MILLI_GRAM_PER_LITER), 0f)
        // Grouping comma, and no decimals for ppm.
        assertEquals("2,500 ppm", format(2500, SalinityUnit.PART_PER_MILLION))
    }

    @Test
    fun salt() {
        assertEquals(SaltUnit.PART_PER_MILLION, SaltUnit.MILLI_GRAM_PER_LITER.default)
        assertEquals(2500f, toBase(2.5f, SaltUnit.GRAM_PER_LITER), 1e-2f)
        assertEquals(3f, fromBase(3000, SaltUnit.GRAM_PER_LITER), 1e-5f)
        assertEquals(3000f, toBase(3000, SaltUnit.MILLI_GRAM_PER_LITER), 0f)
        // g/L is formatted with one decimal, unlike ppm.
        assertEquals("3.0 g/L", format(3, SaltUnit.GRAM_PER_LITER))
    }

    @Test
    fun speed() {
        assertEquals(SpeedUnit.METER_PER_SECOND, SpeedUnit.MILE_PER_HOUR.default)
        // 36 km/h ÷ 3.6 = 10 m/s.
        assertEquals(10f, toBase(36, SpeedUnit.KILOMETER_PER_HOUR), 1e-4f)
        // 10 mph × 0.44704 = 4.4704 m/s, and the reverse below gives 10 ÷ 0.44704 ≈ 22.369.
        assertEquals(4.4704f, toBase(10, SpeedUnit.MILE_PER_HOUR), 1e-4f)
        assertEquals(36f, fromBase(10, SpeedUnit.KILOMETER_PER_HOUR), 1e-4f)
        assertEquals(22.3694f, fromBase(10, SpeedUnit.MILE_PER_HOUR), 1e-3f)
        // km/h is formatted with no decimals.
        assertEquals("36 km/h", format(36, SpeedUnit.KILOMETER_PER_HOUR))
    }

    @Test
    fun pressure() {
        assertEquals(PressureUnit.HECTO_PASCAL, PressureUnit.POUND_PER_SQUARE_INCH.default)
        // 14.7 psi × 68.9476 hPa per psi ≈ 1013.53 hPa.
        assertEquals(1013.53f, toBase(14.7f, PressureUnit.POUND_PER_SQUARE_INCH), 1e-2f)
        // 29.92 inHg × 33.8639 ≈ 1013.21 hPa, inside the 0.1 tolerance.
        assertEquals(1013.2f, toBase(29.92f, PressureUnit.INCH_OF_MERCURY), 0.1f)
        assertEquals(29.921f, fromBase(1013.25f, PressureUnit.INCH_OF_MERCURY), 1e-3f)
        // The millibar equals the hectopascal, so the value is exact.
        assertEquals(1013.25f, fromBase(1013.25f, PressureUnit.MILLI_BAR), 0f)
        // 29.92 is shown with one decimal as 29.9.
        assertEquals("29.9 inHg", format(29.92f, PressureUnit.INCH_OF_MERCURY))
    }

    @Test
    fun volume() {
        assertEquals(VolumeUnit2.CUBIC_METER, VolumeUnit2.LITER.default)
        // 500 L ÷ 1000 = 0.5 m³. A US gallon is 3.78541 L, so 100 of them make 0.378541 m³.
        assertEquals(0.5f, toBase(500, VolumeUnit2.LITER), 1e-6f)
        assertEquals(0.378541f, toBase(100, VolumeUnit2.GALLON_US), 1e-5f)
        // A UK gallon is 4.54609 L, so 219.969 of them make about 1 m³.
        assertEquals(1f, toBase(219.969f, VolumeUnit2.GALLON_UK), 1e-4f)
        assertEquals(2000f, fromBase(2, VolumeUnit2.LITER), 1e-3f)
        assertEquals(219.969f, fromBase(1, VolumeUnit2.GALLON_UK), 1e-3f)
        // Litres show no decimals and a grouping comma. Cubic metres show two decimals.
        assertEquals("1,500 L", format(1500, VolumeUnit2.LITER))
        assertEquals("45.50 m³", format(45.5f, VolumeUnit2.CUBIC_METER))
    }

    @Test
    fun productVolumeAndMass() {
        // Product units are never converted, and they have no symbol, so no label.
        assertEquals(VolumeUnit.METRIC_VOLUME, VolumeUnit.IMPERIAL_US.default)
        // Product units take the identity both ways, for metric and for imperial alike.
        assertEquals(5f, toBase(5, VolumeUnit.IMPERIAL_UK), 0f)
        assertEquals(5f, fromBase(5, VolumeUnit.IMPERIAL_US), 0f)
        assertEquals("12", format(12, VolumeUnit.METRIC_VOLUME))
        assertEquals(ProductMassUnit.METRIC_MASS, ProductMassUnit.IMPERIAL.default)
        assertEquals(5f, toBase(5, ProductMassUnit.IMPERIAL), 0f)
        assertEquals(5f, fromBase(5, ProductMassUnit.IMPERIAL), 0f)
        assertEquals("12", format(12, ProductMassUnit.METRIC_MASS))
    }

    @Test
    fun waterParameter() {
        // Each parameter is its own base unit.
        assertEquals(WaterParameter.ORP, WaterParameter.ORP.default)
        assertEquals(7.2f, toBase(7.2f, WaterParameter.PH), 0f)
        assertEquals(650f, fromBase(650, WaterParameter.ORP), 0f)
        assertEquals("650 mV", format(650, WaterParameter.ORP))
        assertEquals("1.5 ppm", format(1.5f, WaterParameter.FREE_CHLORE))
        // pH has no label and shows two decimals.
        assertEquals("7.25", format(7.25f, WaterParameter.PH))
    }
}
