-- hadith.db: the collection list (collection, books) and one table per collection key
-- (NamazUtils.getHadithBookKey) with a few real hadiths each. ids run 1..n in every table.
CREATE TABLE collection (englishTitle TEXT, arabicTitle TEXT, hadithCount INTEGER, bookCount INTEGER);
INSERT INTO collection VALUES ('Sahih al-Bukhari', 'صحيح البخاري', 4, 2);
INSERT INTO collection VALUES ('Sahih Muslim', 'صحيح مسلم', 3, 2);
INSERT INTO collection VALUES ('40 Hadith Nawawi', 'الأربعون النووية', 2, 1);

-- one row per book: "<collection title>/<book name>"
CREATE TABLE books (url TEXT);
INSERT INTO books VALUES ('Sahih al-Bukhari/Revelation');
INSERT INTO books VALUES ('Sahih al-Bukhari/Belief');
INSERT INTO books VALUES ('Sahih Muslim/The Book of Faith');
INSERT INTO books VALUES ('Sahih Muslim/The Book of Purification');
INSERT INTO books VALUES ('40 Hadith Nawawi/Forty Hadith of an-Nawawi');

CREATE TABLE bukhari (id INTEGER PRIMARY KEY, hadith_ar TEXT, hadith_en TEXT, hadith_ur TEXT, book_name_en TEXT, book_name_ar TEXT, narrator TEXT, chapter_en TEXT, reference TEXT, fav INTEGER DEFAULT 0);
INSERT INTO bukhari VALUES (1,
 'إِنَّمَا الأَعْمَالُ بِالنِّيَّاتِ، وَإِنَّمَا لِكُلِّ امْرِئٍ مَا نَوَى، فَمَنْ كَانَتْ هِجْرَتُهُ إِلَى دُنْيَا يُصِيبُهَا أَوْ إِلَى امْرَأَةٍ يَنْكِحُهَا فَهِجْرَتُهُ إِلَى مَا هَاجَرَ إِلَيْهِ',
 'I heard Allah''s Messenger (ﷺ) saying, "The reward of deeds depends upon the intentions and every person will get the reward according to what he has intended. So whoever emigrated for worldly benefits or for a woman to marry, his emigration was for what he emigrated for."',
 'اعمال کا دارومدار نیتوں پر ہے اور ہر شخص کو وہی ملے گا جس کی اس نے نیت کی۔',
 'Revelation', 'كتاب بدء الوحى', 'Narrated ''Umar bin Al-Khattab:', 'How the Divine Revelation started being revealed to Allah''s Messenger', 'Sahih al-Bukhari 1', 0);
INSERT INTO bukhari VALUES (2,
 'بُنِيَ الإِسْلاَمُ عَلَى خَمْسٍ شَهَادَةِ أَنْ لاَ إِلَهَ إِلاَّ اللَّهُ وَأَنَّ مُحَمَّدًا رَسُولُ اللَّهِ، وَإِقَامِ الصَّلاَةِ، وَإِيتَاءِ الزَّكَاةِ، وَالْحَجِّ، وَصَوْمِ رَمَضَانَ',
 'Allah''s Messenger (ﷺ) said: Islam is based on (the following) five (principles): 1. To testify that none has the right to be worshipped but Allah and Muhammad is Allah''s Messenger. 2. To offer the (compulsory congregational) prayers dutifully and perfectly. 3. To pay Zakat (i.e. obligatory charity). 4. To perform Hajj. 5. To observe fast during the month of Ramadan.',
 'اسلام کی بنیاد پانچ چیزوں پر ہے۔',
 'Belief', 'كتاب الإيمان', 'Narrated Ibn ''Umar:', 'Islam is based on five principles', 'Sahih al-Bukhari 8', 0);
INSERT INTO bukhari VALUES (3,
 'الْمُسْلِمُ مَنْ سَلِمَ الْمُسْلِمُونَ مِنْ لِسَانِهِ وَيَدِهِ، وَالْمُهَاجِرُ مَنْ هَجَرَ مَا نَهَى اللَّهُ عَنْهُ',
 'The Prophet (ﷺ) said, "A Muslim is the one who avoids harming Muslims with his tongue and hands. And a Muhajir (emigrant) is the one who gives up (abandons) all what Allah has forbidden."',
 'مسلمان وہ ہے جس کی زبان اور ہاتھ سے مسلمان محفوظ رہیں۔',
 'Belief', 'كتاب الإيمان', 'Narrated ''Abdullah bin ''Amr:', 'A Muslim is the one who avoids harming Muslims', 'Sahih al-Bukhari 10', 0);
INSERT INTO bukhari VALUES (4,
 'لاَ يُؤْمِنُ أَحَدُكُمْ حَتَّى يُحِبَّ لأَخِيهِ مَا يُحِبُّ لِنَفْسِهِ',
 'The Prophet (ﷺ) said, "None of you will have faith till he wishes for his (Muslim) brother what he likes for himself."',
 'تم میں سے کوئی مومن نہیں ہو سکتا جب تک اپنے بھائی کے لیے وہی پسند نہ کرے جو اپنے لیے پسند کرتا ہے۔',
 'Belief', 'كتاب الإيمان', 'Narrated Anas:', 'To like for one''s brother what one likes for oneself is a part of faith', 'Sahih al-Bukhari 13', 0);

CREATE TABLE muslim (id INTEGER PRIMARY KEY, hadith_ar TEXT, hadith_en TEXT, hadith_ur TEXT, book_name_en TEXT, book_name_ar TEXT, narrator TEXT, chapter_en TEXT, reference TEXT, fav INTEGER DEFAULT 0);
INSERT INTO muslim VALUES (1,
 'مَنْ كَانَ يُؤْمِنُ بِاللَّهِ وَالْيَوْمِ الآخِرِ فَلْيَقُلْ خَيْرًا أَوْ لِيَصْمُتْ',
 'Allah''s Messenger (ﷺ) said: He who believes in Allah and the Last Day should either utter good words or better keep silence.',
 'جو اللہ اور آخرت کے دن پر ایمان رکھتا ہے وہ اچھی بات کہے یا خاموش رہے۔',
 'The Book of Faith', 'كتاب الإيمان', 'Abu Huraira reported:', 'Exhortation to honour the neighbour and the guest', 'Sahih Muslim 47a', 0);
INSERT INTO muslim VALUES (2,
 'لاَ تَدْخُلُونَ الْجَنَّةَ حَتَّى تُؤْمِنُوا وَلاَ تُؤْمِنُوا حَتَّى تَحَابُّوا',
 'Allah''s Messenger (ﷺ) said: You shall not enter Paradise so long as you do not affirm belief, and you will not believe as long as you do not love one another.',
 'تم جنت میں داخل نہیں ہو گے جب تک ایمان نہ لاؤ، اور ایمان والے نہیں ہو گے جب تک آپس میں محبت نہ کرو۔',
 'The Book of Faith', 'كتاب الإيمان', 'Abu Huraira reported:', 'None will enter Paradise but the believers', 'Sahih Muslim 54a', 0);
INSERT INTO muslim VALUES (3,
 'الطُّهُورُ شَطْرُ الإِيمَانِ',
 'The Messenger of Allah (ﷺ) said: Cleanliness is half of faith and al-Hamdu Lillah (all praise and gratitude is for Allah alone) fills the scale.',
 'پاکیزگی آدھا ایمان ہے۔',
 'The Book of Purification', 'كتاب الطهارة', 'Abu Malik at-Ash''ari reported:', 'The virtue of ablution', 'Sahih Muslim 223', 0);

CREATE TABLE nawawi (id INTEGER PRIMARY KEY, hadith_ar TEXT, hadith_en TEXT, hadith_ur TEXT, book_name_en TEXT, book_name_ar TEXT, narrator TEXT, chapter_en TEXT, reference TEXT, fav INTEGER DEFAULT 0);
INSERT INTO nawawi VALUES (1,
 'لَا يُؤْمِنُ أَحَدُكُمْ حَتَّى يُحِبَّ لِأَخِيهِ مَا يُحِبُّ لِنَفْسِهِ',
 'The Prophet (ﷺ) said: "None of you [truly] believes until he loves for his brother that which he loves for himself."',
 'تم میں سے کوئی مومن نہیں ہو سکتا جب تک اپنے بھائی کے لیے وہی پسند نہ کرے جو اپنے لیے پسند کرتا ہے۔',
 'Forty Hadith of an-Nawawi', 'الأربعون النووية', 'On the authority of Abu Hamzah Anas bin Malik (may Allah be pleased with him):', 'Hadith 13', '40 Hadith Nawawi 13', 0);
INSERT INTO nawawi VALUES (2,
 'مَنْ كَانَ يُؤْمِنُ بِاَللَّهِ وَالْيَوْمِ الْآخِرِ فَلْيَقُلْ خَيْرًا أَوْ لِيَصْمُتْ',
 'The Messenger of Allah (ﷺ) said: "Let him who believes in Allah and the Last Day either speak good or keep silent."',
 'جو اللہ اور آخرت کے دن پر ایمان رکھتا ہے وہ اچھی بات کہے یا خاموش رہے۔',
 'Forty Hadith of an-Nawawi', 'الأربعون النووية', 'On the authority of Abu Hurayrah (may Allah be pleased with him):', 'Hadith 15', '40 Hadith Nawawi 15', 0);
