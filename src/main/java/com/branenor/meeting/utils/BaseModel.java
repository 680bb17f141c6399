/*
 * Empty serializable model that BaseParser returns by default.
 */
package com.branenor.meeting.utils;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public BaseModel() {
    }
}
