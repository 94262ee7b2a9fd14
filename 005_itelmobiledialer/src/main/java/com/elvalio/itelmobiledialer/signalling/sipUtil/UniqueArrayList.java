package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.util.ArrayList;

/** An ArrayList that ignores adding an element it already holds. */
public class UniqueArrayList<E> extends ArrayList<E> {
    @Override
    public boolean add(E e) {
        return !contains(e) && super.add(e);
    }
}
