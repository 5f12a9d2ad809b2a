/*
 * One page of former teammates as Gson parses it: the page number and its MemberInfo rows, each
 * carrying that member's training figures.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of former teammates.
 */
public class FormerTeamMatePage {
    @Expose
    private int currentPage;
    @Expose
    private List<MemberInfo> memberInfos;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MemberInfo> getMemberInfos() {
        return memberInfos;
    }
}
