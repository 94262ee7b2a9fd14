/*
 * Bottom bar style; Maxi falls through to the details layout.
 */
package com.elvalio.itelmobiledialer.Config;

public enum ChatWindowBottomType {
    Mini,
    Maxi,
    Teleport
}
