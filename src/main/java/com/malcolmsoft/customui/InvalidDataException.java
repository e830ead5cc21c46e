package com.malcolmsoft.customui;

/** Data pengaturan yang tersimpan tidak valid. */
public class InvalidDataException extends Exception {
}
