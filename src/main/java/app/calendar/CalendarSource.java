/*
 * Empty marker interface implemented by the switcher and both calendar sources.
 */
package app.calendar;

interface CalendarSource {
}
