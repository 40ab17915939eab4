package CalroZa;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * A calendar day, as the date segments of a Google Ads query use it.
 */
class DateRange {
    private LocalDate date;

    public DateRange(int year, int month, int day) {
        this(LocalDate.of(year, month, day));
    }

    public DateRange(LocalDate date) {
        this.date = date;
    }

    public static DateRange today() {
        return new DateRange(LocalDate.now());
    }

    /** Reads "yyyy-MM-dd"; a time after the day (a timestamp) is ignored. */
    public static DateRange parse(String text) throws ApiException {
        try {
            return new DateRange(LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text));
        } catch (DateTimeParseException e) {
            throw ErrorFactory.create("500", "Invalid date value: {0}", text);
        }
    }

    public void addDays(int days) {
        date = date.plusDays(days);
    }

    public LocalDate getTime() {
        return date;
    }

    public String format(String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }
}
