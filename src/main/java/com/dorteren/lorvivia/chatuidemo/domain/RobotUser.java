/*
 * Chat user type for robot accounts, built from a username alone.
 */
package com.dorteren.lorvivia.chatuidemo.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * Robot user entity
 *
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }

}
