package com.garnotix.dnymarianne.entities.gson;

/**
 * The API's envelope: every JSON answer carries its payload under "data".
 */
public class JsonResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
