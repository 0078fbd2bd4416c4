/*
 * Contract for a row holder that accepts a click listener and reports its position, title and
 * subtitle.
 */
package ua.garsaza.tloader.ui.adapters.newapi.interfaces;

public interface IRecyclerHolder {

    public void setRecyclerClickListener(RecyclerClickListener recyclerClickListener);
    public int getPosition();
    public String getTextTitle();
    public String getTextSubtitle();
}
