package com.bm.gateway.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the request checks: each check clears the list, adds a message per broken rule and returns them.
 */
public abstract class BaseVerifyService {

    protected List<String> errorList = new ArrayList<>();

    protected void clear() {
        errorList.clear();
    }
}
