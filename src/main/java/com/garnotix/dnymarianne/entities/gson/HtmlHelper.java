package com.garnotix.dnymarianne.entities.gson;

/**
 * An HTML page as the API may wrap it in JSON. Only named in the type of the smichov page
 * request, which is read as plain text.
 */
public class HtmlHelper {
}
