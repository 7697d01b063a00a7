/*
 * Holds a label and a value and renders them as text through TextFormatter, passing an empty
 * string, the label and the value in that order.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class TextHolder {
    private Object listener = null;
    private Object value;
    private String label = null;

    TextHolder(final RequestSender sender, final Object listener, final Object value,
        final String label) {
        this.listener = listener;
        this.value = value;
        this.label = label;
    }

    public final String format() {
        return (String) TextFormatter.format(new Object[] { "", label, value });
    }
}
