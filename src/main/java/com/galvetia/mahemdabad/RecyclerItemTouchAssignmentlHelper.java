package com.galvetia.mahemdabad;

/**
 * The assignments list's swipe helper: it works as the posts list's.
 */
public class RecyclerItemTouchAssignmentlHelper extends RecyclerItemTouchPostHelper {

    public RecyclerItemTouchAssignmentlHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
