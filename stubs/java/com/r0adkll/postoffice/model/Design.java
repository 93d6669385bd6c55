// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: the look of a dialog, as a framework
// dialog theme.
package com.r0adkll.postoffice.model;

public enum Design {

    MATERIAL_LIGHT(android.R.style.Theme_Material_Light_Dialog_Alert),
    HOLO_LIGHT(android.R.style.Theme_Holo_Light_Dialog);

    final int theme;

    Design(int theme) {
        this.theme = theme;
    }
}
