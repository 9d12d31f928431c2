package com.brivino.sdk.billboard;

import java.util.ArrayList;

public final class NoticeIdList {

    public final ArrayList<Integer> ids = new ArrayList<>();

}
