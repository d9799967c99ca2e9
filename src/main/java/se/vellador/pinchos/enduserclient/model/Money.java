package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The amount is a long scaled by 10^precision, so 12.50 at precision 2 is value 1250. The language
 * and country codes build the locale used for formatting.
 */
public class Money implements Serializable
{
    private String languageCode;
    private String countryCode;
    private long   value;
    private int    precision; //Nr of digits after comma

    public Money()
    {
    }

    /**
     * @param precision number of digits to the right of the Decimal point
     */
    public Money(String languageCode, String countryCode, long value, int precision)
    {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.value = value;
        this.precision = precision;
    }

    /**
     * Creates a Money object from a decimal value rounded to the number of decimal points specified
     * by the default for the given locale
     * @param unscaledValue decimal valued money
     */
    public static Money createFromDecimalValue(double unscaledValue, Locale locale)
    {
        // Currency.getInstance throws if the locale's country has no supported currency.
        return createFromDecimalValue(unscaledValue, Currency.getInstance(locale).getDefaultFractionDigits(), locale);
    }

    /**
     * Creates a Money object from a decimal value rounded to the specified length and using the locale
     * @param unscaledValue decimal valued money
     * @param precision number of digits to the right of the Decimal point
     */
    public static Money createFromDecimalValue(double unscaledValue, int precision, Locale locale)
    {
        return createFromDecimalValue(unscaledValue, precision, locale.getLanguage(), locale.getCountry());
    }

    /**
     * Creates a Money object from a decimal value rounded to the given number of digits after the decimal point
     * @param unscaledValue decimal valued money
     * @param precision number of digits to the right of the Decimal point
     */
    public static Money createFromDecimalValue(double unscaledValue, int precision, String languageCode, String countryCode)
    {
        Money money = new Money();
        money.precision = precision;
        money.languageCode = languageCode;
        money.countryCode = countryCode;
        // The double product may not be exact, so rounding can land one unit off at a .5 boundary.
        // 9.99 at precision 2 gives 999.
        money.value = Math.round(unscaledValue * Math.pow(10, precision));
        return money;
    }

    /**
     * The value is taken as already scaled to precision, with no rounding.
     */
    public static Money createFromPrecisionCompensatedValue(long value, int precision, String languageCode, String countryCode)
    {
        Money money = new Money();
        money.precision = precision;
        money.languageCode = languageCode;
        money.countryCode = countryCode;
        money.value = value;

        return money;
    }

    public Money(Money other)
    {
        this.precision = other.precision;
        this.languageCode = other.languageCode;
        this.countryCode = other.countryCode;
        this.value = other.value;
    }

    @Override
    public String toString()
    {
        return "Money{" +
                "languageCode='" + languageCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", value=" + value +
                ", precision=" + precision +
                '}';
    }

    @Override
    public int hashCode()
    {
        int result = languageCode != null ? languageCode.hashCode() : 0;
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        long normalizedValue = value;
        int normalizedPrecision = precision;
        while (normalizedPrecision > 0 && normalizedValue % 10 == 0)
        {
            normalizedValue /= 10;
            normalizedPrecision--;
        }
        // Folds the upper and lower 32 bits of the long into the hash.
        result = 31 * result + (int) (normalizedValue ^ (normalizedValue >>> 32));
        result = 31 * result + normalizedPrecision;
        return result;
    }

    public double doubleValue(){
        return ((double) value) / Math.pow(10, precision);
    }

    public BigDecimal toBigDecimal(){
        // Built from the double, so the BigDecimal first carries binary error, which setScale then
        // rounds away to precision digits.
        return new BigDecimal(this.doubleValue()).setScale(precision, RoundingMode.HALF_UP);
    }

    public String formattedValue()
    {
        NumberFormat format;
        try
        {
            // If this locale cannot give a currency format, the default-locale one is used
            // instead.
            format = NumberFormat.getCurrencyInstance(getLocale());
        }
        catch (Throwable t)
        {
            format = NumberFormat.getCurrencyInstance();
        }
        // Caps fraction digits at the stored precision; precision 0 shows no decimals.
        format.setMaximumFractionDigits(precision);

        return format.format(doubleValue());
    }

    /**
     * Formats the value to the specified number of decimal points, but strip a zero if exists
     * @return The formatted value string
     */
    public String formattedValueAvoidZeroes() {
        // Drops trailing zeros one digit at a time. 1250 at precision 2 becomes 125 at precision 1
        // (12.5), and 1200 goes down to 12 at precision 0.
        if (precision > 0 && value % 10 == 0) {
            return new Money(languageCode, countryCode, value / 10, precision - 1).formattedValueAvoidZeroes();
        } else {
            return formattedValue();
        }
    }

    public String formattedValueNoCurrency()
    {
        // Uses the JVM default locale's separators, not this object's locale.
        return String.format("%,." + precision +"f", this.doubleValue());
    }

    public Locale getLocale()
    {
        return new Locale(languageCode, countryCode);
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }

    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }

    public int compare(Money other) throws Exception
    {
        // Different language or country codes throw.
        if (!(other.getLanguageCode().equals(this.getLanguageCode())) || !(other.getCountryCode().equals(this.getCountryCode())))
        {
            throw new Exception("Can't compare Money objects with different currencies");
        }

        // The sign of the difference gives the ordering.
        Money temp = subtract(this, other);
        Long tempValue = Long.valueOf(temp.getValue());
        return tempValue.compareTo(Long.valueOf(0));
    }

    /**
     * On a tie the first argument is returned.
     */
    public static Money max(Money a, Money b) throws Exception
    {
        int compareResult = a.compare(b);
        if (compareResult > 0)
        {
            return a;
        } else if (compareResult < 0)
        {
            return b;
        } else
        {
            return a;
        }
    }

    public Money withPrecision(int precision)
    {
        return Money.createFromDecimalValue(doubleValue(), precision, getLanguageCode(), getCountryCode());
    }

    /**
     * Compares country codes only; the language code is ignored. A null Money or null country code
     * counts as different.
     */
    public static boolean sameCurrency(Money a, Money b)
    {
        if (a == null || b == null)
        {
            return false;
        }

        String countryCodeA = a.getCountryCode();
        String countryCodeB = b.getCountryCode();
        if (countryCodeA == null || countryCodeB == null)
        {
            return false;
        }

        return countryCodeA.equals(countryCodeB);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Money money = (Money) o;

        // Amounts compare after precision alignment, so 125 at precision 1 equals 1250 at
        // precision 2.
        Money diff = subtract(this, money);
        if (diff.getValue() == 0
                && money.getCountryCode().equals(getCountryCode())
                && money.getLanguageCode().equals(getLanguageCode()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean currencyEquals(Money money)
    {
        return money.getCountryCode().equals(getCountryCode())
                && money.getLanguageCode().equals(getLanguageCode());
    }

    public static Money add(Money a, Money b)
    {
        // A null or zero operand returns the other object itself, not a copy. A Money with a null
        // code counts as zero here.
        if (a == null || a.isZero()) return b;
        if (b == null || b.isZero()) return a;

        double additionalValue = b.getValue();
        // b is rescaled to a's precision and the result keeps a's precision, e.g. 1000 at
        // precision 2 plus 5 at precision 1 gives 1050. The rescaled value is rounded to the
        // nearest unit, with halves rounded up.
        additionalValue *= Math.pow(10, a.getPrecision()-b.getPrecision());
        return createFromPrecisionCompensatedValue(
                a.getValue() + Math.round(additionalValue), a.getPrecision(), a.getLocale().getLanguage(), a.getLocale().getCountry());
    }

    public boolean isZero() {
        // A missing language or country code makes any amount count as zero in add and subtract.
        return languageCode == null || countryCode == null || value == 0;
    }

    public static Money subtract(Money a, Money b)
    {
        if (a==null || a.isZero()) {
            if (b==null) return new Money(a);
            Money c = new Money(b);
            c.setValue(-b.getValue());
            return c;
        }
        if (b == null || b.isZero()) return new Money(a);

        // If b has more digits, a is first rescaled to b's precision so none of b's digits are
        // lost. For example, 12 at precision 0 minus 5 at precision 1 gives 115 at precision 1.
        long precisionDifference = a.getPrecision() - b.getPrecision();
        if (precisionDifference < 0)
        {
            a = new Money(a);
            a.setPrecision(b.getPrecision());
            a.setValue(Math.round(a.getValue() * Math.pow(10, -precisionDifference)));
        }

        double additionalValue = b.getValue();
        additionalValue *= Math.pow(10, a.getPrecision() - b.getPrecision());
        return createFromPrecisionCompensatedValue(
                a.getValue() - Math.round(additionalValue), a.getPrecision(), a.getLocale().getLanguage(), a.getLocale().getCountry());
    }

    public static Money multiply(Money money, double factor)
    {
        // The result keeps the input precision and is rounded to the nearest unit, halves up,
        // e.g. 999 times 0.5 gives 500.
        return createFromPrecisionCompensatedValue(Math.round(money.getValue()*factor), money.getPrecision(), money.getLanguageCode(), money.getCountryCode());
    }

    /**
     * Strips decimals without rounding.
     */
    public void floor()
    {
        if (precision == 0) return;

        // The cast truncates toward zero: 1299 at precision 2 becomes 12.
        value = (long) (value / Math.pow(10, precision));
        precision = 0;
    }

    /**
     * Rounds to nearest unit using standard rounding rules.
     */
    public void round()
    {
        if (precision == 0) return;

        // Rounds to the nearest unit, halves up: 1250 at precision 2 becomes 13.
        value = Math.round(value / Math.pow(10, precision));
        precision = 0;
    }

    public String getCurrencySymbol()
    {
        try
        {
            return NumberFormat.getCurrencyInstance(getLocale()).getCurrency().getSymbol();
        } catch (Exception e)
        {
            // Any failure resolving the currency gives the placeholder symbol.
            return "??";
        }
    }

    public String getCurrencyCode()
    {
        // The currency code is derived from the country code; other countries fall back to SEK.
        if (countryCode.compareToIgnoreCase("no") == 0)
        {
            return "NOK";
        }
        else if (countryCode.compareToIgnoreCase("dk") == 0)
        {
            return "DKK";
        }
        else if (countryCode.compareToIgnoreCase("fi") == 0)
        {
            return "EUR";
        }
        else
        {
            return "SEK";
        }
    }

    public boolean greaterThan(Money other) throws Exception
    {
        return compare(other) > 0;
    }

    public boolean greaterThanOrEqualTo(Money other) throws Exception
    {
        return compare(other) >= 0;
    }

    public boolean lessThanOrEqualTo(Money other) throws Exception
    {
        return compare(other) <= 0;
    }

    public boolean lessThan(Money other) throws Exception
    {
        return compare(other) < 0;
    }

    public static Money sum(List<Money> moneyList) throws Exception
    {
        return sum(moneyList, money -> money);
    }

    public static <T> Money sum(List<T> moneyList, MoneyProvider<T> provider) throws Exception
    {
        // A null or empty list returns null, not a zero amount. Entries combine through add, so
        // null and zero entries are skipped.
        Money sum = null;
        if (moneyList != null)
        {
            for (T data : moneyList)
            {
                sum = add(sum, provider.getMoney(data));
            }
        }
        return sum;
    }

    public interface MoneyProvider<T>
    {
        Money getMoney(T data);
    }
}
