/*
 * Callback that receives a row item after its text has been edited.
 */
package ua.garsaza.tloader.ui.adapters.newapi.interfaces;

import ua.garsaza.tloader.ui.adapters.models.RowListItem;

public interface ITextChanged {

    void onTextChanged(RowListItem rowListItem);
}
