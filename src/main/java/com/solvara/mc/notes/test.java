/*
 * main simulates paying off a loan month by month, printing interest and balance until nothing is
 * owed; generatePosition prints the page and slot of a flat index.
 */
package com.solvara.mc.notes;

public class test {
    public static void main(String[] args) {
        double interestRate = 0.3;
        int principal = 1000;
        int monthlyPayment = 100;
        double balance = principal;
        int months = 1;

        while (balance > 0) {
            // Interest is charged on the balance after the payment and floored: month 1 gives 900
            // * 0.025 = 22.5, so 22, leaving 922.
            double interest = Math.floor((balance - monthlyPayment) * (interestRate / 12));
            balance = Math.floor(balance - monthlyPayment + interest);
            System.out.println(months + ": Your interest for this month is " + interest + " and your balance is " + balance);
            months++;
        }
    }

    private static void generatePosition(int index) {
        int relativeIndex = index;
        // the first 5 indices are on page 0, every following 9 make a new page
        int page = index < 5 ? 0 : ((index - 5) / 9) + 1;

        if (index >= 14) {
            // From index 14 on, slots run -4 to 4: index 20 gives (15 % 9) - 4 = 2 on page 2.
            relativeIndex = ((index - 5) % 9) - 4;
        } else if (index >= 5) {
            relativeIndex -= 5;
        }

        System.out.println("Relative Index: " + relativeIndex + " | Page: " + page);
    }
}
