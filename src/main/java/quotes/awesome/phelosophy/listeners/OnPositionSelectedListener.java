/*
 * Callback that reports a chosen position as an int.
 */
package quotes.awesome.phelosophy.listeners;

public interface OnPositionSelectedListener {
    void onSelected(int position);
}
