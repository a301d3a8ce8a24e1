-- hisnul.db: duas of Hisnul Muslim read by DuaRepository, grouped in categories.
CREATE TABLE duas (_id INTEGER PRIMARY KEY, cat_en TEXT, cat_ar TEXT, title TEXT, eng TEXT, ar TEXT, ur TEXT, reference TEXT, fav INTEGER DEFAULT 0);
INSERT INTO duas VALUES (1, 'Waking up and sleeping', 'الاستيقاظ والنوم', 'When waking up',
 'All praise is for Allah who gave us life after having taken it from us and unto Him is the resurrection.',
 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ',
 'تمام تعریفیں اللہ کے لیے ہیں جس نے ہمیں مارنے کے بعد زندہ کیا اور اسی کی طرف اٹھ کر جانا ہے۔', 'Al-Bukhari 6312', 0);
INSERT INTO duas VALUES (2, 'Waking up and sleeping', 'الاستيقاظ والنوم', 'Before sleeping',
 'In Your name O Allah, I die and I live.',
 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا',
 'اے اللہ! تیرے ہی نام سے مرتا اور جیتا ہوں۔', 'Al-Bukhari 6324', 0);
INSERT INTO duas VALUES (3, 'Home and toilet', 'المنزل والخلاء', 'When entering the toilet',
 'In the name of Allah. O Allah, I take refuge with You from all evil and evil-doers.',
 'بِسْمِ اللَّهِ، اللَّهُمَّ إِنِّي أَعُوذُ بِكَ مِنَ الْخُبُثِ وَالْخَبَائِثِ',
 'اللہ کے نام سے، اے اللہ! میں ناپاک جنوں اور جنیوں سے تیری پناہ مانگتا ہوں۔', 'Al-Bukhari 142, Muslim 375', 0);
INSERT INTO duas VALUES (4, 'Home and toilet', 'المنزل والخلاء', 'When leaving the home',
 'In the name of Allah, I place my trust in Allah, and there is no might nor power except with Allah.',
 'بِسْمِ اللَّهِ، تَوَكَّلْتُ عَلَى اللَّهِ، وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ',
 'اللہ کے نام سے، میں نے اللہ پر بھروسہ کیا، اور اللہ کے بغیر نہ کوئی طاقت ہے نہ قوت۔', 'Abu Dawud 5095, At-Tirmidhi 3426', 0);
INSERT INTO duas VALUES (5, 'Food', 'الطعام', 'Before eating',
 'In the name of Allah.',
 'بِسْمِ اللَّهِ',
 'اللہ کے نام سے۔', 'Abu Dawud 3767, At-Tirmidhi 1858', 0);
INSERT INTO duas VALUES (6, 'Food', 'الطعام', 'After eating',
 'All praise is for Allah who fed me this and provided it for me without any might nor power from myself.',
 'الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنِي هَذَا، وَرَزَقَنِيهِ مِنْ غَيْرِ حَوْلٍ مِنِّي وَلَا قُوَّةٍ',
 'تمام تعریفیں اللہ کے لیے ہیں جس نے مجھے یہ کھلایا اور میری کسی طاقت و قوت کے بغیر مجھے یہ عطا کیا۔', 'Abu Dawud 4023, At-Tirmidhi 3458', 0);
