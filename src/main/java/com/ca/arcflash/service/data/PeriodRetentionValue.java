/*
 * Bit flags for backup periods: daily through annually are separate powers of two that can be
 * OR-ed together, while Repeat is zero and sets no bit.
 */
package com.ca.arcflash.service.data;

public class PeriodRetentionValue
{
    public static final int QJDTO_B_Backup_Repeat = 0;
    public static final int QJDTO_B_Backup_Daily = 0x01;
    public static final int QJDTO_B_Backup_Weekly = 0x02;
    public static final int QJDTO_B_Backup_Monthly = 0x04;
    public static final int QJDTO_B_Backup_Quarterly = 0x08;
    public static final int QJDTO_B_Backup_Annually = 0x10;

}
