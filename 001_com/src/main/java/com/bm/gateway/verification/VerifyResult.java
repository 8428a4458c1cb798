package com.bm.gateway.verification;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The outcome of a request check: the messages of the rules it broke (none when it passed).
 */
@Data
public class VerifyResult {
    private List<String> errorList;

    public static VerifyResult of(List<String> errorList) {
        VerifyResult verifyResult = new VerifyResult();
        verifyResult.setErrorList(new ArrayList<>(errorList));
        return verifyResult;
    }

    public boolean isFail() {
        return !errorList.isEmpty();
    }
}
