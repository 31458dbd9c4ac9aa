/*
 * Plain data class holding three private string fields: color, icono and nombre.
 */
package com.garreren.pojo;

public class Menu {
    private String color, icono;
    private String nombre;
}
