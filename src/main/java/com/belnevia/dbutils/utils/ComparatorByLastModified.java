/*
 * Orders files by last-modified time, oldest first by default or newest first when constructed
 * with false. compare returns only the sign of the time difference, flipped by order, and equals
 * and hashCode depend on order alone.
 */
package com.belnevia.dbutils.utils;

import java.io.File;
import java.util.Comparator;

class ComparatorByLastModified implements Comparator<File>
{
    int order = 1;

    public ComparatorByLastModified()
    {
    }

    public ComparatorByLastModified(boolean order)
    {
        super();
        if (!order)
        {
            this.order = -1;
        }
    }

    @Override
    public int compare(File lhs, File rhs)
    {
        long result = lhs.lastModified() - rhs.lastModified();
        if (result > 0)
        {
            return order;
        } else if (result == 0)
        {
            return 0;
        } else
        {
            return -order;
        }
    }

    @Override
    public boolean equals(Object object)
    {
        return object instanceof ComparatorByLastModified && ((ComparatorByLastModified) object).order == order;
    }

    @Override
    public int hashCode()
    {
        return order;
    }
}
