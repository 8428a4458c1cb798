/*
 * Holds the five fields of a robot entry, with accessors from Lombok's @Data.
 */
package com.bm.common.entity.message;

import lombok.Data;

/**
 * Robot Model
 */
@Data
public class Robot {

    private String avatar;

    private String name;

    private String html;

    private int type;

    private String json;

    /**
     * Sets all five fields in one call, storing them as given without checks.
     */
    public static Robot of(final String avatar, final String name, final String html, final int type, final String json) {
        Robot robot = new Robot();
        robot.setAvatar(avatar);
        robot.setName(name);
        robot.setHtml(html);
        robot.setType(type);
        robot.setJson(json);
        return robot;
    }
}
