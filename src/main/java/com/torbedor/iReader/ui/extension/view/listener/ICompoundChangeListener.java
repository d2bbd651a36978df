package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Marker for the listeners a compound (grouped) view reports its changes to; see
 * OnDialogItemClickListener for the item-click form.
 */
public interface ICompoundChangeListener {
}
