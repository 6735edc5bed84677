package com.obbedex.services.external.hex;

/** The SDK server's answer to a report: whether it was recorded. */
public class ReportResponse {
    public boolean recorded;
}
