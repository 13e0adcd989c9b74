package com.zenrotor.backend;

/** Serves one action of the backend stand-in into the call's answer (a table line or code). */
public interface Handler {
    void run(Call c);
}
