package com.prirorio.nestedtreedatagrid.interfaces;

// Marker interface.
public interface IFixedWidth {

}
