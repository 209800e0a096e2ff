/*
 * Runs test.main with System.out swapped for an in-memory stream, then checks the printed
 * schedule: the exact first two months, and a last line whose number equals the line count and
 * whose balance is at most zero.
 */
package com.solvara.mc.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class TestTableTest {
    @Test
    void mainPrintsTheTableMonthByMonthUntilPaidOff() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            test.main(new String[0]);
        } finally {
            // Restored in finally so that a throwing main still leaves System.out working for
            // later tests.
            System.setOut(out);
        }
        List<String> lines = printed.toString().lines().toList();
        assertEquals("1: Your interest for this month is 22.0 and your balance is 922.0", lines.get(0));
        assertEquals("2: Your interest for this month is 20.0 and your balance is 842.0", lines.get(1));
        String last = lines.get(lines.size() - 1);
        assertTrue(last.startsWith(lines.size() + ": ") && Double.parseDouble(last.substring(last.lastIndexOf(' ') + 1)) <= 0, last);
    }
}
